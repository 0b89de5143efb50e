package com.dradenix.api.service;

/**
 * API service of the main process.
 */
public class MainProcessAPIService extends BaseAPIService {
}
