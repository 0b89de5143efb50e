package com.dradenix.api.service;

/**
 * API service of process :pushservice.
 */
public class ProcesspushserviceAPIService extends BaseAPIService {
}
