/*
 * Registers the app's two native modules with a React context, creating new instances on each
 * call.
 */
package com.zenraren.shipping.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

public class CommPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Tests look these up by class through getNativeModule, so each class should appear once
        // in the list.
        return Arrays.<NativeModule>asList(new CommModule(reactContext), new RNUMPushMessage(reactContext));
    }
}
