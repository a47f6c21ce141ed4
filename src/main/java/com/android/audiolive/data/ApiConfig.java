/*
 * Holds the service base addresses in one lazily created shared instance. setBaseUrl changes only
 * the value getBaseUrl returns; getApiBaseUrl and getWebBaseUrl return fixed addresses whatever it
 * is set to.
 */
package com.android.audiolive.data;

public class ApiConfig {

    private static volatile ApiConfig instance;

    private String baseUrl;

    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    /**
     * baseUrl starts at the same address getApiBaseUrl returns, so the two agree until setBaseUrl
     * is called.
     */
    public ApiConfig() {
        baseUrl = "https://api.service.example";
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiBaseUrl() {
        return "https://api.service.example";
    }

    public String getWebBaseUrl() {
        return "https://mapp.service.example/";
    }

    public String getBaseUrl() {
        return baseUrl;
    }

}
