/*
 * Checks that AsyncImageLoader.loadImageFromUrl gives null, and leaves no cache file, when an
 * image download breaks off midway. A ServerSocket on a free port plays the image host. A helper
 * thread accepts one connection, reads the request, sends a chunked 200 reply with a single
 * 1024-byte chunk and then closes.
 */
package com.lansatro.mobile.utils.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lansatro.mobile.cmappconsu.common.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    @Test
    public void anImageWhoseDownloadBreaksOffLeavesNothingInTheCache() throws Exception {
        // The cache folder is created first, so a missing file can't be explained by a missing
        // folder.
        new File(Setting.DIR_IMG_CACHE).mkdirs();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("www.img-host.example"))) {
            Thread host = new Thread(() -> {
                // the first kilobyte of the image, then the connection drops
                try (Socket client = server.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    OutputStream out = client.getOutputStream();
                    // Chunk size 400 is hex for 1024, the number of bytes written next. No closing
                    // zero-length chunk is sent, so the body ends short.
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[1024]);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            host.start();
            String url = "http://www.img-host.example:" + server.getLocalPort() + "/assets/intro/banner.png";
            assertNull(AsyncImageLoader.loadImageFromUrl(url));
            host.join(10000);
            assertFalse(new File(Setting.DIR_IMG_CACHE, url.replaceAll("[/:?]", "_")).exists());
        }
    }
}
