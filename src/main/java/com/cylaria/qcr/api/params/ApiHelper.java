/*
 * Declares a public class with no members, leaving only its implicit default constructor.
 */
package com.cylaria.qcr.api.params;

public class ApiHelper {

}
