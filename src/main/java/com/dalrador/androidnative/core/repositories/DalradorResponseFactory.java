/*
 * Generates DirectoryResponse objects filled with numbered Membership entries for one page, using
 * the base factory's page arithmetic and paginator setup.
 */
package com.dalrador.androidnative.core.repositories;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;

public class DalradorResponseFactory extends BaseResponseFactory{

    public static DirectoryResponse getDirectoryResponse(int numRecordsTotal, int pageNumber, int numberPerPage){
        final DirectoryResponse mockDirectoryResponse = new DirectoryResponse();

        int startLocation = getStartLocation(numRecordsTotal, pageNumber, numberPerPage);
        int endLocation = getEndLocation(numRecordsTotal, pageNumber, numberPerPage);

        setupPaginator(mockDirectoryResponse, numRecordsTotal, pageNumber, numberPerPage);

        // Size is the inclusive span. For 47 records, page 4, 15 per page, start 46 and end 47
        // give 2 entries, with ids 46 and 47 at indices 0 and 1. An out-of-range page already
        // threw in getEndLocation, before anything is filled.
        mockDirectoryResponse.data = new Membership[endLocation - startLocation + 1];
        Membership tmpMember;

        for(int i=startLocation; i <= endLocation; ++i){
            tmpMember = new Membership();
            tmpMember.displayName = "display name " + i;
            tmpMember.title = "title " + i;
            tmpMember.id = i;
            mockDirectoryResponse.data[i - startLocation] = tmpMember;
        }

        return mockDirectoryResponse;
    }

    /**
     * Gives the same output as getDirectoryResponse.
     */
    public static DirectoryResponse getMembershipResponse(int numRecordsTotal, int pageNumber, int numberPerPage){
        return DalradorResponseFactory.getDirectoryResponse(numRecordsTotal, pageNumber, numberPerPage);
    }
}
