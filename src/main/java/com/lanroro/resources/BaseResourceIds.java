/*
 * Declares an empty final class with no constants or methods.
 */
package com.lanroro.resources;

public final class BaseResourceIds {
}
