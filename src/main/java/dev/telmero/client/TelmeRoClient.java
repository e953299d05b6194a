/*
 * Connects the client to the server's rewind packets: a start payload begins the overlay, and a
 * state payload updates the charge HUD. Both HUD elements are registered at startup.
 */
package dev.telmero.client;

import dev.telmero.network.RewindNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class TelmeRoClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(RewindNetworking.RewindStartPayload.TYPE,
                (payload, context) -> RewindOverlay.start(payload.ticks(), payload.seconds()));
        ClientPlayNetworking.registerGlobalReceiver(RewindNetworking.RewindStatePayload.TYPE,
                (payload, context) -> ChargeHud.update(payload.charges(), payload.max(), payload.progress()));

        // Clearing on disconnect hides the charge row until the next server sends a state packet.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            RewindOverlay.reset();
            ChargeHud.reset();
        });

        RewindOverlay.register();
        ChargeHud.register();
    }
}
