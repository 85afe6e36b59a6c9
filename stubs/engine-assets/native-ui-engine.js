// Stand-in for the native-UI engine's page-side runtime (native-ui-engine.js). The page does not
// run here (tests post its messages), so the runtime only names the calls the native side makes.
globalThis.WebViewNativeUIEngineRuntime = {
  start: async (config) => {},
  stop: (engineId) => {},
  receive: (engineId, requestId, payload, error) => {},
  hide: (engineId) => false,
  contact: (engineId, token) => false,
};
