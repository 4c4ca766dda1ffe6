/*
 * Holds no members; its private constructor always throws, blocking instantiation.
 */
package com.dalrador.androidnative.core.util;

public class BillingUtils
{
    private BillingUtils()
    {
        throw new InstantiationError( "Instances of this class are not allowed.");
    }
}
