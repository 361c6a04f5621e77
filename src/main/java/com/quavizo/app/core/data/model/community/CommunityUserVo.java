/*
 * API answer for a community user; data nests the community stats, of which only the praised count
 * is read.
 */
package com.quavizo.app.core.data.model.community;

import com.quavizo.app.core.data.model.BaseVo;

public class CommunityUserVo extends BaseVo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * data and community_stat stay null unless filled, so callers must check each level before
     * reading further.
     */
    public static class DataBean {
        private CommunityStatBean community_stat;

        public CommunityStatBean getCommunity_stat() {
            return community_stat;
        }
    }

    public static class CommunityStatBean {
        private int be_praised_count;

        public int getBe_praised_count() {
            return be_praised_count;
        }
    }
}
