/*
 * Empty package-private class that holds no state and defines no behaviour.
 */
package com.htc.lib2.opensense.cache;

class CacheHelper {
    CacheHelper() {
    }
}
