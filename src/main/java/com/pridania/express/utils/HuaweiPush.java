/*
 * An empty public class that declares no fields or methods.
 */
package com.pridania.express.utils;

public class HuaweiPush {
}
