/*
 * Declares an empty class with no members or behaviour.
 */
package com.xm.sdk.ads.business.view.base;

public class BaseViewStub {}
