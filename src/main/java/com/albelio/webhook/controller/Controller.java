/*
 * Receives webhook callbacks under /webhook/v0.5 as raw JSON strings and copies selected values
 * onto stored transaction rows. on-init and on-confirm pass a non-empty body to one shared helper,
 * which parses it, finds rows by resp.requestId through the repository, then updates and saves the
 * first match. on-init supplies auth.transactionId as the response id, and on-confirm supplies
 * auth.accessToken. The other endpoints only log and return a fixed plain-text status of Success
 * or Failed.
 */
package com.albelio.webhook.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.albelio.webhook.entities.WebHookTxStoreEntity;
import com.albelio.webhook.repo.WebHookTxStoreDao;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/webhook/v0.5")
public class Controller {
	private final static Logger LOGGER = LogManager.getLogger(Controller.class);
	// Matches the value of "accessToken" so that it is masked before a payload is logged
	private final static Pattern ACCESS_TOKEN = Pattern.compile("(\"accessToken\"\\s*:\\s*\")[^\"]*");
	@Autowired
	private WebHookTxStoreDao dao;

	/**
	 * Answers GET on the base path /webhook/v0.5 itself.
	 */
	@GetMapping
	public String healthCheck() {
		LOGGER.info("Executing healthCheck");
		return "Success";
	}

	@PostMapping("/users/auth/on-fetch-modes")
	public String onFetchModes(@RequestBody final String payload) {
		LOGGER.info("Executing save");
		LOGGER.info(payload);
		return "Success";
	}

	// Reads the "auth" value named by lookUp and stores it on the entry matching resp.requestId
	private String getDataFromAbdmAndSaveToWehook(final String payload, final String lookUp)
			throws JsonProcessingException, JsonMappingException {
		final ObjectMapper objectMapper = new ObjectMapper();
		// Jackson reads the body into a generic map, so nested objects such as resp and auth come
		// back as maps; a body that isn't valid JSON throws JsonProcessingException to the calling
		// handler.
		final Map<String, Object> payloadMap = objectMapper.readValue(payload, Map.class);
		final Map<String, String> resMap = (Map<String, String>) payloadMap.get("resp");
		// ObjectUtils.isEmpty is true for a missing or empty map, so a body without resp, or with
		// "resp": {}, ends in Failed.
		if (!ObjectUtils.isEmpty(resMap)) {
			final Map<String, String> authMap = (Map<String, String>) payloadMap.get("auth");
			if (!ObjectUtils.isEmpty(authMap)) {
				final String requestId = resMap.get("requestId");
				String responseId = null;
				String hipAccessToken = null;
				// lookUp chooses which auth field is read; any other name leaves both values null,
				// so the save below changes no column.
				if (StringUtils.equalsIgnoreCase(lookUp, "transactionId")) {
					responseId = authMap.get(lookUp);
				} else if (StringUtils.equalsIgnoreCase(lookUp, "accessToken")) {
					hipAccessToken = authMap.get(lookUp);
				}
				final List<WebHookTxStoreEntity> webHookTxStoreEntityList = dao
						.findByWebhookTxRequestId(requestId);
				if (!ObjectUtils.isEmpty(webHookTxStoreEntityList)) {
					// Only the first row is updated, even when several rows share the same
					// requestId.
					final WebHookTxStoreEntity webHookTxStoreEntity = webHookTxStoreEntityList.get(0);
					// Blank or absent values never overwrite what the row already holds.
					if (StringUtils.isNotBlank(responseId)) {
						webHookTxStoreEntity.setWebhookTxResponseId(responseId);
					}
					if (StringUtils.isNotBlank(hipAccessToken)) {
						webHookTxStoreEntity.setAccessToken(hipAccessToken);
					}
					dao.save(webHookTxStoreEntity);
					LOGGER.info(ACCESS_TOKEN.matcher(payload).replaceAll("$1****"));
					return "Success";
				}
			}
		}
		// Reached when resp or auth is empty or when no stored row has the requestId.
		return "Failed";
	}

	@PostMapping("/users/auth/on-init")
	public String onInit(@RequestBody final String payload)
			throws JsonMappingException, JsonProcessingException {
		LOGGER.info("recieved on-init webhook");
		LOGGER.info(payload);
		if (!ObjectUtils.isEmpty(payload)) {
			return getDataFromAbdmAndSaveToWehook(payload, "transactionId");
		}
		return "Failed";
	}

	@PostMapping("/users/auth/on-confirm")
	public String onConfirm(@RequestBody final String payload)
			throws JsonMappingException, JsonProcessingException {
		LOGGER.info("recieved on-confirm webhook");
		// The access token is masked before logging; for example "accessToken": "abc" keeps the
		// prefix captured as group 1 and becomes "accessToken": "****", and the closing quote
		// stays in place.
		LOGGER.info(ACCESS_TOKEN.matcher(payload).replaceAll("$1****"));
		if (!ObjectUtils.isEmpty(payload)) {
			return getDataFromAbdmAndSaveToWehook(payload, "accessToken");
		}
		return "Failed";
	}
	
	@PostMapping("/users/auth/on-notify")
	public String onNotify(@RequestBody final String payload)
			throws JsonMappingException, JsonProcessingException {
		LOGGER.info("recieved on-notify webhook");
		LOGGER.info(payload);
		// Always answers Failed after logging, whatever the body holds.
		return "Failed";
	}
}
