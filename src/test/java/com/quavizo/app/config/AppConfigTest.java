/*
 * Checks AppConfig's static state: after one appendTgidToUrls call, registerAgreementUrl ends in
 * the tgid query twice in a row; resetUrls sets both agreement URLs back to a single tgid query;
 * int configs give the stored value, or the passed default when the key is absent.
 */
package com.quavizo.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Test
    public void urlsCarryOneTgidAfterResetAndIntConfigsDefault() {
        AppConfig.appendTgidToUrls();
        assertTrue(AppConfig.registerAgreementUrl.endsWith("?tgid=981002?tgid=981002"));
        AppConfig.resetUrls();
        assertEquals("http://api.example/html/register_agreement.html?tgid=981002", AppConfig.registerAgreementUrl);
        assertEquals("http://api.example/html/privacy_agreement.html?tgid=981002", AppConfig.privacyAgreementUrl);

        assertEquals(7, AppConfig.getIntConfigOrDefault("missing", 7));
        AppConfig.putIntConfig("present", 3);
        assertEquals(3, AppConfig.getIntConfig("present"));
    }
}
