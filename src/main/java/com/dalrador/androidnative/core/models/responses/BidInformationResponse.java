package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.BidInformation;

import java.util.List;

/**
 * The response for a call receiving bid information.
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class BidInformationResponse extends BasePaginatedResponse {

    // Maps from the "data" key by field name. Left null if the key is absent.
    public List<BidInformation> data;
}
