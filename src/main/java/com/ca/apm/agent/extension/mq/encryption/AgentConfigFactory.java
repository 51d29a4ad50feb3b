package com.ca.apm.agent.extension.mq.encryption;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decrypts the passwords of the agent profile: Base64 of AES-128 (ECB, PKCS#5 padding) ciphertext
 * under the key below.
 */
public final class AgentConfigFactory {

	private static final String KEY_HEX = "94e74bf247c862977912a46fafb6dddc";

	private static final AgentConfigFactory INSTANCE = new AgentConfigFactory();

	private AgentConfigFactory() {
	}

	public static AgentConfigFactory instance() {
		return INSTANCE;
	}

	/**
	 * Throws when the text is not Base64 or does not decrypt under the key.
	 */
	public String getDecryptedString(String encryptedText) throws Exception {
		byte[] key = new byte[KEY_HEX.length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) Integer.parseInt(KEY_HEX.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encryptedText.trim()));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
