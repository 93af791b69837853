/*
 * Exercises the footer menu under a channel's message list: a click button sends its event and
 * shows the channel's answer, a view button opens the in-app browser, and a typed question gets
 * answered. Each test logs alice in and opens the channel through ChannelHost. It then checks the
 * screen's texts and the questions that the stub server recorded.
 */
package com.telnevio.rainbow.main.features.msglist;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.menu;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.inappbrowser.presenter.InAppBrowserActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FooterMenuTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The newest question is the last one in the store's list. With no recorded questions, get(-1)
     * throws IndexOutOfBoundsException, so each caller relies on its action having reached the
     * server.
     */
    private JsonObject lastQuestion() {
        List<JsonObject> questions = server.store().questions();
        return questions.get(questions.size() - 1);
    }

    @Test
    public void clickButtonSendsItsEventAndShowsTheAnswer() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        // With no sub-buttons given, menu only taps the footer button itself.
        menu(list, "请假");

        assertTrue(screen(list), screen(list).contains("请假请在考勤应用里提交，由直属主管审批。"));
        // The question records the button's event type and its key as the input.
        assertEquals("click", lastQuestion().get("event_type").getAsString());
        assertEquals("leave", lastQuestion().get("input").getAsString());
    }

    @Test
    public void viewButtonOpensItsPage() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        menu(list, "员工手册");

        // next fails the test if the button started no screen.
        Intent page = next(app);
        assertEquals(InAppBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/webapp/handbook", page.getStringExtra("url"));
    }

    @Test
    public void typedQuestionIsAnsweredByTheChannel() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        // The footer is switched away from the menu buttons first, so the send field and button
        // below can be used.
        list.findViewById(R.id.footer_menu_change).performClick();
        ((EditText) list.findViewById(R.id.footer_send_content)).setText("年假有几天？");
        list.findViewById(R.id.footer_send_btn_send).performClick();
        // Idle lets the question go out and the answer come back before the screen is read.
        StartApp.idle();

        assertTrue(screen(list), screen(list).contains("年假有几天？"));
        assertTrue(screen(list).contains("年假每年 10 天，入职满一年后可用。"));
        // Typed questions are recorded with input_type "text", unlike the click event above.
        assertEquals("text", lastQuestion().get("input_type").getAsString());
    }
}
