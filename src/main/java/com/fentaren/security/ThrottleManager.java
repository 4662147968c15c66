/*
 * Declares ThrottleManager in the security package; the class has no members.
 */
package com.fentaren.security;

public class ThrottleManager {

}
