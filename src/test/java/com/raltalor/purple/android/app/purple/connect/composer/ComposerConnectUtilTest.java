package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.KioskDtoMapper;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueContent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Connecting to a composer found over Bonjour: its kiosk is read through the composer module's
 * Retrofit, and the preview's files are addressed on the composer, relative ones and the default
 * bundle alike.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposerConnectUtilTest {

    @ClassRule
    public static final ComposerStandInRule composer = new ComposerStandInRule();

    @Test
    public void previewFilesOfTheFoundComposerAreDownloadable() throws Exception {
        final ServiceInfo serviceInfo = discover(composer.name);
        final ComposerConnectActivityModule module = new ComposerConnectActivityModule();
        // The module's providers are called by hand, each result passed to the next: date pattern,
        // XML serializer, Retrofit builder.
        final KioskAPI api = ComposerConnectUtil.INSTANCE.createKioskAPI(
                module.provideRetrofitBuilder(module.provideOkHttpClient(), module.provideXmlSerializer(module.provideKioskDateFormatPattern())),
                serviceInfo);

        final Edition kiosk = KioskDtoMapper.toKiosk(api.getKiosk().execute().body());
        final Issue issue = kiosk.getPublications().get(0).getIssues().get(0);
        final List<String> urls = new ArrayList<>();
        for (final IssueContent content : issue.getContents()) {
            urls.add(ComposerConnectUtil.INSTANCE.getIssueContentUrl(serviceInfo, content));
        }

        final String endpoint = "http://127.0.0.1:" + composer.port + "/";
        assertEquals(endpoint + "bundles/pages.txt", urls.get(0));
        assertEquals(endpoint + "content.pkar", urls.get(1));
        final OkHttpClient client = module.provideOkHttpClient();
        for (final String url : urls) {
            // try-with-resources closes each response, and the URL as the assertion message names
            // any file that failed.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(url, 200, response.code());
            }
        }
    }

    /**
     * Up to 5 list calls, each waiting up to 3000 ms, so about 15 s at most. JmDNS is closed in
     * finally, found or not.
     */
    private static ServiceInfo discover(final String name) throws Exception {
        final JmDNS jmDns = JmDNS.create(InetAddress.getByName("127.0.0.1"));
        try {
            for (int attempt = 0; attempt < 5; attempt++) {
                for (final ServiceInfo serviceInfo : jmDns.list("_purple-composer._tcp.local.", 3000)) {
                    if (serviceInfo.getName().equals(name)) {
                        return serviceInfo;
                    }
                }
            }
        } finally {
            jmDns.close();
        }
        // assertNotNull on null always fails with this message, so the return after it is never
        // reached.
        assertNotNull("composer " + name + " not found", null);
        return null;
    }
}
