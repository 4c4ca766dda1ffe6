/*
 * Page arithmetic for building paged responses locally: record positions are 1-based and
 * inclusive, and each page spans numberPerPage records except for a shorter last page.
 */
package com.dalrador.androidnative.core.repositories;

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.dalrador.androidnative.core.models.responses.BidirectionalPaginator;

public abstract class BaseResponseFactory {

    protected static void setupPaginator(BasePaginatedResponse response, int numberRecordsTotal, int pageNumber, int numberPerPage){
        response.paginator = new BidirectionalPaginator();

        response.paginator.numPages = getNumPages(numberRecordsTotal, pageNumber, numberPerPage);
        response.paginator.pageNumber = pageNumber;
        response.paginator.limit = numberPerPage;
    }

    /**
     * Ceiling division, and pageNumber is not used. For 47 records at 15 per page, 47/15 = 3 with
     * remainder 2, so there are 4 pages. A numberPerPage of 0 throws ArithmeticException.
     */
    protected static int getNumPages(final int numberRecordsTotal, final int pageNumber, final int numberPerPage){
        int numPages = numberRecordsTotal/numberPerPage;

        if(numberRecordsTotal % numberPerPage > 0){
            numPages++;
        }
        return numPages;
    }

    /**
     * With 47 records at 15 per page, page 2 ends at 30 and page 4 at 47. Page 5 throws, and with
     * zero records even page 1 throws because there are 0 pages.
     */
    protected static int getEndLocation(final int numberRecordsTotal, final int pageNumber, final int numberPerPage){
        int numPages = getNumPages(numberRecordsTotal, pageNumber, numberPerPage);
        int endLocation;

        if(pageNumber > numPages){
            throw new IllegalArgumentException("page was outside bounds of possible values.");
        }else if(pageNumber == numPages){
            endLocation = numberRecordsTotal;
        }else{
            endLocation = pageNumber * numberPerPage;
        }

        return endLocation;
    }

    protected static int getStartLocation(final int numberRecordsTotal, final int pageNumber, final int numberPerPage){
        return (pageNumber - 1) * numberPerPage + 1;
    }
}
