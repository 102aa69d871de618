package com.alvanix.xiuyanzhi.view.mine;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.fragment.MineFrag;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** What the tests of the mine tab share: the tab itself, uploads and image files. */
public abstract class MineScreens extends ScreenTestBase {

    /** The main screen with the mine tab chosen, once it shows the profile from user_info. */
    protected MainPagerAct openMineTab() {
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioMine);
        waitUntil("my profile", () -> !text(mine(main), R.id.tvNickName).isEmpty());
        return main;
    }

    protected static View mine(MainPagerAct main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFrag) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** A PNG image file of one colour, as a photo the user has on the phone. */
    protected File imageFile(String name, String colour) {
        File file = new File(app.getExternalFilesDir(null), name);
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, Color.decode(colour).getRGB());
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(img, "png", file);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** A work published through the server (title, tag 1 and one picture). Returns its id. */
    protected String publish(String uid, String title) {
        JsonObject made = call("dynamic_create&uid=" + uid + "&title=" + title + "&tags=1&photo=1");
        String id = made.getAsJsonObject("data").get("dynamic_id").getAsString();
        File picture = imageFile("work" + id + ".png", "#3366CC");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("imgFile",
                picture.getName(), RequestBody.create(MediaType.parse("image/png"), picture)).build();
        Request request = new Request.Builder()
                .url(server.apiUrl() + "api.php?ac=dynamic_upload&uid=" + uid + "&dynamicId=" + id).post(body).build();
        try (okhttp3.Response response = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build()
                .newCall(request).execute()) {
            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertTrue(reply.toString(), "SUCCESS".equals(reply.get("code").getAsString()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return id;
    }

}
