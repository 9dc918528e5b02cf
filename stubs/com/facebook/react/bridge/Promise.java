// React Native stand-in (React Native is not served here).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
