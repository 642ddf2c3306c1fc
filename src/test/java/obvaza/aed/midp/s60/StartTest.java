package obvaza.aed.midp.s60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import obvaza.search.midp.History;

@RunWith(InMidlet.class)
public class StartTest {
    @Test
    public void firstRunShowsTheLicenceThenTheStartPage() throws Exception {
        AboutScreen intro = (AboutScreen) InMidlet.waitFor(AboutScreen.class);
        assertTrue(intro.content.indexOf("WordNet 3.0 Copyright 2006") > 0);

        intro.commandAction(new javax.microedition.lcdui.Command(Strings.okLabel, 1, 0), intro);
        InMidlet.waitFor(InfoScreen.class);
        assertTrue(History.current() instanceof StartPage);
    }
}
