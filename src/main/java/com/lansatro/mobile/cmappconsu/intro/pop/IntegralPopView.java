/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.lansatro.mobile.cmappconsu.intro.pop;

public class IntegralPopView {
}
