/*
 * Paginated leaderboard entries in data, plus the member's own entry under membership, holding a
 * rank place and a total count.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.LeaderboardMembership;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class LeaderboardDetailResponse extends BasePaginatedResponse {

    public LeaderboardMembership[] data;
    public LeaderboardPersonalMembership membership;

    public class LeaderboardPersonalMembership {

        public Rank rank;

        public class Rank {

            /**
             * Primitive ints, so a rank object lacking place or a total lacking count reads that
             * value as 0.
             */
            public int place;

            public Total total;

            public class Total {

                public int count;

            }

        }

    }

}
