/*
 * Declares a package-private class with no fields or methods.
 */
package com.htc.guide.ChinaSense;

class EmptyChinaHolder {
}
