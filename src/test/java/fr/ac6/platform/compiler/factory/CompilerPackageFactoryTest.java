package fr.ac6.platform.compiler.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ac6.platform.compiler.core.CompilerPlatformPackage;
import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.core.settings.SettingStore;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;

import org.junit.Test;

public class CompilerPackageFactoryTest {

	private static void assertSetting(SettingStore store, String key, String value, String type) {
		ISetting setting = store.getSetting(key);
		assertEquals(value, setting.getValue());
		assertEquals(type, setting.getType());
	}

	@Test
	public void createNewPackageDerivesCompilerSettings() {
		IPlatformPackage pack = new CompilerPackageFactory().createNewPackage("gcc-arm", "/tmp/gcc-arm/header", "9.2");
		assertTrue(pack instanceof CompilerPlatformPackage);
		CompilerPlatformPackage compiler = (CompilerPlatformPackage) pack;
		assertEquals("fr.ac6.platform.compiler", compiler.getTypeId());

		char sep = File.separatorChar;
		String loc = sep + "opt" + sep + "gcc-arm-9.2";
		SettingStore store = compiler.getDynamicSettingStore();
		assertSetting(store, "compiler_loc", loc, "internal");
		assertSetting(store, "CROSS_COMPILER_LOC", "${NATIVE_SYSROOT_LOC}" + loc, "internal");
		assertSetting(store, "CROSS_COMPILER_PATH", "${NATIVE_SYSROOT_LOC}" + loc + sep + "bin", "export");
	}
}
