package com.dradenix.api.service;

/**
 * API service of process :npth.
 */
public class ProcessnpthAPIService extends BaseAPIService {
}
