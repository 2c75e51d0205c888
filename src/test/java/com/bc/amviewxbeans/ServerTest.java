package com.bc.amviewxbeans;

import standin.DmsServer;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// A test with the DMS and BluePrint server stand-in on a copy of stubs/data, on free ports
abstract class ServerTest
{
/**
 * Each test gets a fresh directory, so its writes to rights, layers or refusal files never reach
 * another test.
 */
@TempDir
Path m_dir;
DmsServer m_server;

@BeforeEach
void Start() throws Exception
{
m_server = TestSupport.StartServer(m_dir);
}

@AfterEach
void Stop()
{
m_server.stop();
}
}
