/*
 * Gson model whose current key holds a single album content item.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.AlbumContent;

public class AlbumContentDetailResponse {

    public AlbumContent current;

}
