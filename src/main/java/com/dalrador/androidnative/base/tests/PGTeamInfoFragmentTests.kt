/*
 * Holds test switches and a fixed JSON team profile. mockTeamProfile parses that JSON with the
 * app's shared Gson instance each time it is read. The injection switch is a compile-time false,
 * exposed to Java through isInjectMockTeamInfoEnabled.
 */
package com.dalrador.androidnative.base.tests

import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.models.PGTeamProfile

class PGTeamInfoFragmentTests {

    companion object {
        private const val injectMockTeamInfo = false

        @JvmField
        val isInjectMockTeamInfoEnabled = injectMockTeamInfo

        /**
         * Gson fills PGTeamProfile from these keys, so a key that matches no field of that class
         * is silently ignored.
         */
        private const val getMockTeamProfileRawData = "" +
                "{" +
                "        \"name\": \"EOS Test Green #3\"," +
                "        \"city\": \"Cedar Rapids\"," +
                "        \"state\": \"IA\"," +
                "        \"aboutUs\": \"\"," +
                "        \"division\": \"15U\"," +
                "        \"organizationId\": 14413," +
                "        \"organizationName\": \"EOS Test Green\"," +
                "        \"membershipYear\": \"2017-2018\"," +
                "        \"assocYear\": 2018," +
                "        \"nationalRank\": \"2\"," +
                "        \"regionalRank\": \"5\"," +
                "        \"region\": \"West\"," +
                "        \"rankingVersionId\": \"\"," +
                "        \"classification\": \"\"," +
                "        \"qualification\": \"NOT QUALIFIED\"" +
                "    }"


        @JvmStatic
        val mockTeamProfile: PGTeamProfile
            get() {
                // Every read parses afresh and returns a new object, so a caller that changes the
                // result does not affect later reads. Malformed JSON here would make Gson throw on
                // access.
                val profile = Dalrador.mGson.fromJson(getMockTeamProfileRawData, PGTeamProfile::class.java)

                return profile
            }

        private const val removeNationalRankData = false
        private const val removeRegionalRankData = false
        private const val removeRegionalRegionData = false
    }

}
