/*
 * Declares an empty package-private class with no members.
 */
package com.htc.lib1.cs;

class UnusedPlaceholder {}
