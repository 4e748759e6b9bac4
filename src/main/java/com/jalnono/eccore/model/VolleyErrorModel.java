package com.jalnono.eccore.model;

/**
 * Body of an error reply. Callers only check that it parses, so no field is mapped and any JSON
 * object is accepted.
 */
public class VolleyErrorModel {
}
