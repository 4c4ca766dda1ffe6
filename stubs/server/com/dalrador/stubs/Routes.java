package com.dalrador.stubs;

/**
 * The endpoints of one app package. ApiServer registers each Routes class it lists.
 */
public interface Routes {

    void register(Router router);
}
