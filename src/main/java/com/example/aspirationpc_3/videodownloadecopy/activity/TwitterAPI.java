/*
 * Fetches a tweet by id through the Twitter REST API with application-only OAuth2 and collects its
 * text, media URLs and MP4 video URLs into a MediaObjects. twitter builds a client, using a bearer
 * token when one can be obtained, reads the status, fills the instance lists and appends one
 * MediaObjects to mediaentities before returning it. getTweetId extracts the id to pass in from a
 * tweet URL. Because the lists live in fields, calls on one instance accumulate results.
 */
package com.example.aspirationpc_3.videodownloadecopy.activity;

import android.os.StrictMode;

import com.example.aspirationpc_3.videodownloadecopy.model.MediaObjects;
import com.example.aspirationpc_3.videodownloadecopy.utils.regex;

import java.util.ArrayList;

import twitter4j.ExtendedMediaEntity;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.OAuth2Token;
import twitter4j.conf.ConfigurationBuilder;

class TwitterAPI {


        private Twitter twitter;
        private OAuth2Token token;
        private String text;
        private ArrayList<String> videolist = new ArrayList<String>();
        private ArrayList<String> imagelist = new ArrayList<String>();
        private ArrayList<MediaObjects> mediaentities = new ArrayList<MediaObjects>();

        ArrayList<MediaObjects> twitter(String tweetId){
            // permitAll lifts this thread's StrictMode policy, so the blocking network calls below
            // do not raise NetworkOnMainThreadException when run on the UI thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            ConfigurationBuilder cb = new ConfigurationBuilder();
            cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY").setOAuthConsumerSecret(
                    "YOUR_TWITTER_CONSUMER_SECRET")
                    .setApplicationOnlyAuthEnabled(true);
            try {
                token=  new TwitterFactory(cb.build()).getInstance().getOAuth2Token();
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            // With a token, the client sends it directly; without one, a client built from the
            // consumer credentials alone is asked for a token again, and any failure is only
            // printed.
            if(token!=null){
                ConfigurationBuilder cb2 = new ConfigurationBuilder();
                cb2.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
                        .setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
                        .setOAuth2AccessToken(token.getAccessToken())
                        .setOAuth2TokenType(token.getTokenType())
                        .setApplicationOnlyAuthEnabled(true);
                twitter = new TwitterFactory(cb2.build()).getInstance();
            }
            else {
                ConfigurationBuilder cb2 = new ConfigurationBuilder();
                cb2.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY").setOAuthConsumerSecret(
                        "YOUR_TWITTER_CONSUMER_SECRET")
                        .setApplicationOnlyAuthEnabled(true);
                twitter = new TwitterFactory(cb2.build()).getInstance();
                try {
                    twitter.getOAuth2Token();
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            }
            try {
                // tweetId must be decimal; an empty or non-numeric id makes Long.parseLong throw
                // NumberFormatException, which is not caught here and reaches the caller.
                Status status = twitter.showStatus(Long.parseLong(tweetId) );
                if (status != null) {
                    if (status.getText() != null)
                        text = status.getText();

                    for (ExtendedMediaEntity extendedMediaEntity :
                            status.getExtendedMediaEntities()) {
                        // Each media entity adds its https media URL to imagelist, including
                        // entities that are videos.
                        if(extendedMediaEntity.getMediaURLHttps()!=null){
                            imagelist.add( extendedMediaEntity.getMediaURLHttps());
                        }
                        for (ExtendedMediaEntity.Variant varient:
                             extendedMediaEntity.getVideoVariants()) {

                                // Only variants whose content type contains "mp4" are kept:
                                // "video/mp4" matches, while a playlist type such as
                                // "application/x-mpegURL" does not.
                                if (varient.getContentType().toLowerCase().contains("mp4")) {
                                    videolist.add(varient.getUrl());
                                }

                        }
                    }

                }
            } catch (TwitterException e) {

            }

            // A failed showStatus is swallowed, so the result may carry empty lists and a null
            // text.
            MediaObjects mediaObjects =  new MediaObjects(imagelist, videolist, text);

            // Each call on the same instance appends another entry and returns this same growing
            // list.
            mediaentities.add(mediaObjects);

            return mediaentities;

        }

        /**
         * For input containing "twitter.com", the pattern's first group captures what follows
         * "status/" up to an optional query string, e.g. "12345" from ".../status/12345?s=20"; any
         * other input yields "".
         */
        public static String getTweetId(String tweet) {
            if (tweet.contains("twitter.com")) {
                return regex.getBack(tweet, "status\\/((.+?))(\\?.+?)?$");
            }
            return "";
        }

}
