/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.htc.lib1.cs.app;

class AppStub {
}
