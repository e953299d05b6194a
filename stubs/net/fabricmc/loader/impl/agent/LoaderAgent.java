// Stand-in for the Fabric loader: a Java agent that applies the mods' mixins.
package net.fabricmc.loader.impl.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/** Loads no game class itself. */
public final class LoaderAgent implements ClassFileTransformer {
    private static final String[] SKIPPED = {
            "java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/mixinextras/",
            "org/objectweb/asm/", "com/google/", "net/fabricmc/loader/impl/"
    };

    static Instrumentation instrumentation;

    public static void premain(String args, Instrumentation inst) throws Exception {
        instrumentation = inst;
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        for (FabricLoaderImpl.Mod mod : FabricLoaderImpl.mods()) {
            for (String config : mod.mixinConfigs()) {
                Mixins.addConfiguration(config);
            }
        }
        // gotoPhase is not public; the real loader reaches it the same way.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinExtrasBootstrap.init();
        inst.addTransformer(new LoaderAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
            ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        if (className == null || loader == null || classBeingRedefined != null) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return null;
            }
        }
        // The JVM drops a transformer's exception silently, so print it.
        try {
            String name = className.replace('/', '.');
            byte[] result = StandInMixinService.transformer.transformClassBytes(name, name, classfileBuffer);
            return result == classfileBuffer ? null : result;
        } catch (Throwable t) {
            System.err.println("[nottoday stand-in loader] failed to transform " + className);
            t.printStackTrace();
            return null;
        }
    }
}
