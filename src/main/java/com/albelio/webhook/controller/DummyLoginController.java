/*
 * Exposes two fixed endpoints with no class-level path: a GET on the root path and a POST to
 * /boaform/admin/formLogin. Both answer Success and never read the request body.
 */
package com.albelio.webhook.controller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DummyLoginController {
	private final static Logger LOGGER = LogManager.getLogger(DummyLoginController.class);
	
	@GetMapping
	public String healthCheck() {
		return "Success";
	}

	@PostMapping("/boaform/admin/formLogin")
	public String formLogin(@RequestBody final String payload) {
		
		return "Success";
	}
}
