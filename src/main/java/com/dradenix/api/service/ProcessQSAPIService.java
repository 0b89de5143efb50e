package com.dradenix.api.service;

/**
 * API service of process :QS.
 */
public class ProcessQSAPIService extends BaseAPIService {
}
