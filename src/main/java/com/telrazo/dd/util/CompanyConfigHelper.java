/*
 * Keeps the CompanyConfig for the company stored in UserDB, in a static field backed by an ACache
 * entry that lasts three days. getComConfig loads the cached entry on first use and returns it
 * only when its comCode matches the current company code. updateComConfig and removeComConfig
 * write or clear both the field and the cache entry.
 */
package com.telrazo.dd.util;

import android.text.TextUtils;

import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;

public class CompanyConfigHelper {
    private static CompanyConfig comConfig;

    public static CompanyConfig getComConfig() {
        CompanyConfig config = null;
        DDCompany company = UserDB.getDDcompany(MyApp.getApplication().getApplicationContext());
        String comCode = null;
        if (null != company) {
            if (null != company.cmpny) {
                comCode = company.cmpny.companyCode;
            }
        }
        // With no company or company code, null is returned without reading the cache.
        if (!TextUtils.isEmpty(comCode)) {
            if (null == comConfig) {
                comConfig = (CompanyConfig) ACache.get().getAsObject("tax_company_config");
                if (null == comConfig) {
                    return config;
                }
            }
            // A config saved for a different company yields null, so one company's settings are
            // never returned for another.
            if (comCode.equals(comConfig.comCode)) {
                config = comConfig;
            }
        }
        return config;
    }

    public static void updateComConfig(CompanyConfig config) {
        comConfig = CompanyConfig.init(config);
        ACache aCache = ACache.get();
        aCache.remove("tax_company_config");
        // The lifetime is 3*24*60*60 seconds, which is three days; the old entry is removed first,
        // so this write replaces it.
        aCache.put("tax_company_config", comConfig, 3 * 24 * 60 * 60);
    }

    public static void removeComConfig() {
        comConfig = null;
        ACache.get(MyApp.getApplication().getApplicationContext()).remove("tax_company_config");
    }
}
