/*
 * Fixed values for an OAuth-style authorization: the app key, the redirect address, and the
 * requested permission scopes as one comma-separated string.
 */
package com.jalrodex.ad.pigai;

public interface Constants {
    String APP_KEY = "YOUR_APP_KEY"; // 替换为开发者的appkey
    String REDIRECT_URL = "http://www.homework.example";
    String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
}
