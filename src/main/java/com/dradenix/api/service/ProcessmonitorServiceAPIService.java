package com.dradenix.api.service;

/**
 * API service of process :monitorService.
 */
public class ProcessmonitorServiceAPIService extends BaseAPIService {
}
