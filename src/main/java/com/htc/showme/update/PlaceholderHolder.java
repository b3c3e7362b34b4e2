/*
 * Empty package-private class with no fields or methods.
 */
package com.htc.showme.update;

class PlaceholderHolder {
}
