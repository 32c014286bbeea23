package com.pridania.express.model;

/**
 * Adds no members; it only makes the parent class available under this package.
 */
public class OrderNotificationInfo extends pridania.OrderNotificationInfo {
}
