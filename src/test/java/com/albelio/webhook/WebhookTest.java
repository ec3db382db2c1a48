/*
 * Integration test that boots the full application with a test database, posts payloads through
 * MockMvc and checks the plain-text reply of each webhook endpoint. The on-init and on-confirm
 * tests first seed a row keyed by a request id with row(). They then post a payload whose
 * resp.requestId points at that row and read it back to see which field was filled in. Captured
 * console output shows whether a payload was logged or kept out of the log.
 */
package com.albelio.webhook;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.albelio.webhook.entities.WebHookTxStoreEntity;
import com.albelio.webhook.repo.WebHookTxStoreDao;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@AutoConfigureTestDatabase
@ExtendWith(OutputCaptureExtension.class)
class WebhookTest {
	/**
	 * Common prefix for the auth callback paths; each test appends the endpoint name.
	 */
	private static final String AUTH = "/webhook/v0.5/users/auth/";

	@Autowired
	private MockMvc mvc;

	@Autowired
	private WebHookTxStoreDao dao;

	/**
	 * Posts the payload as JSON and requires the body to equal answer exactly, so "Success" versus
	 * "Failed" is the only outcome checked here.
	 */
	private void expect(final String url, final String payload, final String answer) throws Exception {
		mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(payload))
				.andExpect(content().string(answer));
	}

	/**
	 * Persists a row carrying only the request id and returns the saved instance, whose generated
	 * id the tests use to reload it.
	 */
	private WebHookTxStoreEntity row(final String requestId) {
		final WebHookTxStoreEntity entity = new WebHookTxStoreEntity();
		entity.setWebhookTxRequestId(requestId);
		return dao.save(entity);
	}

	@Test
	void getsAnswerSuccess() throws Exception {
		mvc.perform(get("/")).andExpect(content().string("Success"));
		mvc.perform(get("/webhook/v0.5")).andExpect(content().string("Success"));
	}

	@Test
	void formLoginAnswersSuccess() throws Exception {
		expect("/boaform/admin/formLogin", "user=admin", "Success");
	}

	@Test
	void onFetchModesLogsPayload(final CapturedOutput output) throws Exception {
		expect(AUTH + "on-fetch-modes", "{\"modes\":[\"MOBILE_OTP\"]}", "Success");
		assertThat(output).contains("{\"modes\":[\"MOBILE_OTP\"]}");
	}

	@Test
	void onNotifyLogsPayload(final CapturedOutput output) throws Exception {
		// This endpoint is expected to reply "Failed" yet still log the payload it received.
		expect(AUTH + "on-notify", "{\"acknowledgement\":\"OK\"}", "Failed");
		assertThat(output).contains("{\"acknowledgement\":\"OK\"}");
	}

	@Test
	void onInitStoresTransactionId() throws Exception {
		final Long id = row("init-1").getId();
		expect(AUTH + "on-init", "{\"auth\":{\"transactionId\":\"tx-1\"},\"resp\":{\"requestId\":\"init-1\"}}", "Success");
		assertThat(dao.findById(id).get().getWebhookTxResponseId()).isEqualTo("tx-1");
	}

	@Test
	void onConfirmStoresAccessToken(final CapturedOutput output) throws Exception {
		final Long id = row("confirm-1").getId();
		expect(AUTH + "on-confirm", "{\"auth\":{\"accessToken\":\"token-1\"},\"resp\":{\"requestId\":\"confirm-1\"}}", "Success");
		assertThat(dao.findById(id).get().getAccessToken()).isEqualTo("token-1");
		// The log line must appear, while the token value itself must not reach the captured
		// output.
		assertThat(output).contains("recieved on-confirm webhook").doesNotContain("token-1");
	}

	@Test
	void failsAndKeepsRowWithoutMatchOrAuth() throws Exception {
		final WebHookTxStoreEntity entity = row("kept-1");
		// No seeded row has request id "unknown", so nothing matches and the reply is Failed.
		expect(AUTH + "on-init", "{\"auth\":{\"transactionId\":\"tx-2\"},\"resp\":{\"requestId\":\"unknown\"}}", "Failed");
		// Here the request id matches, but the payload has no auth object, which also yields
		// Failed.
		expect(AUTH + "on-confirm", "{\"resp\":{\"requestId\":\"kept-1\"}}", "Failed");
		// The reloaded row must equal the one saved before both calls, which shows that neither
		// failed call changed it.
		assertThat(dao.findById(entity.getId()).get()).isEqualTo(entity);
	}
}
