package com.normevo.millreef.dao;

import com.normevo.millreef.coredata.Member;

/**
 * What the app keeps for the session: the signed-in member, and the club server's address when
 * it is not the string resource server_url (tests point it at the stand-in that they started).
 */
public class Configuration {
    private static Configuration instance;

    private Member member;
    private String serverUrl;

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
