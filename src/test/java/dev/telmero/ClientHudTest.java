/*
 * Renders the client HUD on each check and inspects what it drew. It covers the hourglass charge
 * row and the recharge stopwatch, the compact count above a cap of eight, and the rewind overlay
 * while playback runs.
 */
package dev.telmero;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class ClientHudTest {
    /**
     * The one client instance; each test joins it to a fresh host server.
     */
    private final Minecraft client = Minecraft.getInstance();

    private List<GuiGraphicsExtractor.Drawn> frame() {
        return client.renderHud(320, 240).drawn;
    }

    /**
     * Counts draws of one sprite by its full id in the mod's namespace, from a newly rendered
     * frame.
     */
    private long sprites(String name) {
        return frame().stream().filter(d -> d.what().equals("nottoday_rewind:" + name)).count();
    }

    private List<String> texts() {
        return frame().stream().filter(d -> d.kind().equals("text")).map(GuiGraphicsExtractor.Drawn::what).toList();
    }

    @Test
    void theChargeHudShowsEachChargeTheRechargeAndACrumble() throws Exception {
        try (Host host = new Host()) {
            ServerPlayer player = client.joinServer(host.server, "Steve");
            host.server.getPlayerList().op(player);
            // The default three charges show three hourglasses, and there is no stopwatch while at
            // the cap.
            assertEquals(3, sprites("hud/hourglass/frame"));
            assertEquals(0, sprites("hud/stopwatch"));
            // To the right of the hotbar: half the width plus 97.
            assertEquals(257.0F, frame().stream().filter(d -> d.what().endsWith("frame")).findFirst().orElseThrow().x());

            host.command(player, "/rewind charges Steve 1");
            assertEquals(3, sprites("hud/hourglass/frame"), "one charge and two crumbling");
            // After 550 ms the two crumbling hourglasses are gone.
            Thread.sleep(550);
            assertEquals(1, sprites("hud/hourglass/frame"));
            // Below the cap, the stopwatch appears for the recharge.
            assertEquals(1, sprites("hud/stopwatch"));
            long dialAtStart = frame().stream().filter(d -> d.kind().equals("fill")).count();
            // 300 ticks is half the default 30-second recharge, so the dial drawn with fills must
            // grow by more than 10 fills.
            host.tick(300);
            assertTrue(frame().stream().filter(d -> d.kind().equals("fill")).count() > dialAtStart + 10);

            player.gameMode.changeGameModeForPlayer(GameType.SPECTATOR);
            // A spectator gets no HUD at all.
            assertTrue(frame().isEmpty());
        }
    }

    @Test
    void aboveACapOfEightOneHourglassShowsTheCount() throws Exception {
        try (Host host = new Host()) {
            ServerPlayer player = client.joinServer(host.server, "Steve");
            host.server.getPlayerList().op(player);
            host.config(player, "{\"maxCharges\": 10}");
            // A cap of 10 is above eight, so the row collapses to one hourglass, with the count 3
            // as text.
            assertEquals(1, sprites("hud/hourglass/frame"));
            assertEquals(1, sprites("hud/stopwatch"));
            assertEquals(List.of("×3"), texts());
        } finally {
            // Resets the file even on failure, so later tests read the defaults.
            Host.resetConfig();
        }
    }

    @Test
    void theOverlayPlaysWhileTheRewindRunsAndEnds() throws Exception {
        try (Host host = new Host()) {
            ServerPlayer player = client.joinServer(host.server, "Steve");
            // Alex joins only on the server, with no client part.
            ServerPlayer bare = host.join("Alex", false);
            // 100 ticks at 0.2 a step is 20 blocks.
            host.walk(player, 100);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            // The overlay fades in over 150 ms.
            Thread.sleep(100);
            List<String> texts = texts();
            // The REWIND label blinks, so only the parts drawn all the time are checked.
            assertTrue(texts.contains("◀◀") && texts.stream().anyMatch(t -> t.matches("-\\d+s"))
                    && texts.stream().anyMatch(t -> t.matches("00:00:\\d\\d")), texts.toString());
            assertTrue(frame().stream().anyMatch(d -> d.kind().equals("gradient")));

            // A player without the client part is sent nothing.
            host.walk(bare, 100);
            assertDoesNotThrow(() -> host.hit(bare, DamageTypes.MOB_ATTACK, 100));
            // 30 ticks of playback for 20 blocks walked, then 0.4 s of fade.
            Thread.sleep(2000);
            assertTrue(texts().stream().noneMatch(t -> t.startsWith("00:00:")), texts().toString());
            // Without a connection, the HUD draws nothing.
            client.disconnect();
            assertTrue(frame().isEmpty());
        }
    }
}
