/*
 * Application that supplies the React Native host. Each activity's React context asks that host
 * for its packages and registers their native modules; here the host lists only CommPackage.
 */
package com.zenraren.shipping;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.zenraren.shipping.bridge.CommPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost() {
        @Override
        protected List<ReactPackage> getPackages() {
            // Only one package, so the modules CommPackage creates are all the native modules JS
            // can reach.
            return Arrays.<ReactPackage>asList(new CommPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
