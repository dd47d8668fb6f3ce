/*
 * Empty common parent shared by CocBase and MenuObject.
 */
package com.lib.common;

public class BaseObject {
}
