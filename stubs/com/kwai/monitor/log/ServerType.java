// Stand-in for the Kwai (Kuaishou) monitor SDK's game-server type, reported by
// TurboAgent.reportGameServer.
package com.kwai.monitor.log;

public enum ServerType {
    MixtureServer
}
