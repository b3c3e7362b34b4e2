/*
 * Empty package-private class with no fields or methods declared.
 */
package com.htc.guide.sync.client;

class PlaceholderTwo {
}
