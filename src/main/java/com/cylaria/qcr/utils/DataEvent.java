package com.cylaria.qcr.utils;

/**
 * An event on the EventBus that screens post to each other.
 */
public class DataEvent {
}
