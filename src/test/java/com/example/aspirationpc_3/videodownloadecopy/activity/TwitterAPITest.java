/*
 * Tests TwitterAPI's parsing of tweet ids from status links, and its tweet lookup. The lookup goes
 * through twitter4j to a local TwitterApiServer that answers from the tweets.json test resource.
 * setUp redirects twitter4j's REST and OAuth2 token URLs to that server through system properties,
 * and tearDown stops the server. A known tweet gives its text, its image links and its mp4 video
 * links; an unknown id gives one empty entry.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import com.example.aspirationpc_3.videodownloadecopy.model.MediaObjects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import twitterstandin.TwitterApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TwitterAPITest {
    TwitterApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new TwitterApiServer(new File(getClass().getResource("/tweets.json").toURI()));
        // These properties are set before any TwitterAPI call, so twitter4j picks up the local
        // REST base and token endpoint.
        System.setProperty("twitter4j.restBaseURL", server.baseUrl() + "1.1/");
        System.setProperty("twitter4j.oauth2.tokenURL", server.baseUrl() + "oauth2/token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tweetIdOfStatusLinks() {
        assertEquals("1100000000000000001", TwitterAPI.getTweetId("https://twitter.com/someone/status/1100000000000000001"));
        // The id is the number after "/status/", and a trailing query such as "?s=20" is dropped.
        assertEquals("1100000000000000001", TwitterAPI.getTweetId("https://twitter.com/someone/status/1100000000000000001?s=20"));
        // A host other than twitter.com gives an empty string, not null.
        assertEquals("", TwitterAPI.getTweetId("https://example.test/someone/status/1"));
    }

    @Test
    public void tweetGivesTextMediaAndOnlyMp4Videos() {
        List<MediaObjects> found = new TwitterAPI().twitter("1100000000000000001");
        assertEquals(1, found.size());
        assertEquals("A photo and a clip", found.get(0).getText());
        assertEquals(Arrays.asList("https://pbs.test/media/photo.jpg", "https://pbs.test/media/thumb.jpg"), found.get(0).getImagelist());
        // Only the mp4 variants appear, and the two resolutions keep the order the server gives
        // them.
        assertEquals(Arrays.asList("https://video.test/vid/640x360/clip.mp4", "https://video.test/vid/1280x720/clip.mp4"), found.get(0).getVideolist());
    }

    @Test
    public void unknownTweetGivesEmptyMedia() {
        List<MediaObjects> found = new TwitterAPI().twitter("42");
        // An unknown id still yields one MediaObjects, with null text and both lists empty.
        assertEquals(1, found.size());
        assertNull(found.get(0).getText());
        assertTrue(found.get(0).getImagelist().isEmpty() && found.get(0).getVideolist().isEmpty());
    }
}
