// The MRAID 2.0 bridge given to HTML ads. The ad's calls go to the SDK as mraid://command?params
// navigations (MRAIDView runs them); the SDK sets the environment and fires events through the
// set*/fire* functions (MRAIDJsExecutor).
(function () {
    if (window.mraid) return;
    var state = 'loading', viewable = false, placementType = 'inline';
    var listeners = {}, supported = {}, queue = [], sending = false;
    var screenSize = {width: 0, height: 0}, maxSize = {width: 0, height: 0};
    var currentPosition = {x: 0, y: 0, width: 0, height: 0}, defaultPosition = {x: 0, y: 0, width: 0, height: 0};
    var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
    var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
    var resizeProperties = {};

    function call(command, params) {
        var query = [];
        for (var key in (params || {})) {
            query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
        }
        queue.push('mraid://' + command + (query.length ? '?' + query.join('&') : ''));
        if (!sending) next();
    }
    function next() {
        if (!queue.length) { sending = false; return; }
        sending = true;
        window.location.href = queue.shift();
        setTimeout(next, 30);
    }
    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args || []); });
    }
    function merge(target, source) {
        for (var key in source) target[key] = source[key];
        return target;
    }

    window.mraid = {
        SUPPORTED_FEATURES: {SMS: 'sms', TEL: 'tel', CALENDAR: 'calendar', STOREPICTURE: 'storePicture', INLINEVIDEO: 'inlineVideo'},
        getVersion: function () { return '2.0'; },
        addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
        removeEventListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) { return listener && l !== listener; });
        },
        getState: function () { return state; },
        isViewable: function () { return viewable; },
        getPlacementType: function () { return placementType; },
        getScreenSize: function () { return merge({}, screenSize); },
        getMaxSize: function () { return merge({}, maxSize); },
        getCurrentPosition: function () { return merge({}, currentPosition); },
        getDefaultPosition: function () { return merge({}, defaultPosition); },
        supports: function (feature) { return !!supported[feature]; },
        getExpandProperties: function () { return merge({}, expandProperties); },
        setExpandProperties: function (properties) {
            merge(expandProperties, properties);
            if ('useCustomClose' in properties) call('useCustomClose', {useCustomClose: properties.useCustomClose});
        },
        getOrientationProperties: function () { return merge({}, orientationProperties); },
        setOrientationProperties: function (properties) {
            merge(orientationProperties, properties);
            call('setOrientationProperties', orientationProperties);
        },
        getResizeProperties: function () { return merge({}, resizeProperties); },
        setResizeProperties: function (properties) {
            resizeProperties = merge({}, properties);
            call('setResizeProperties', resizeProperties);
        },
        useCustomClose: function (custom) { call('useCustomClose', {useCustomClose: custom}); },
        open: function (url) { call('open', {url: url}); },
        expand: function (url) { call('expand', url ? {url: url} : null); },
        resize: function () { call('resize'); },
        close: function () { call('close'); },

        // set by the SDK
        setPlacementType: function (type) { placementType = type; },
        setSupports: function (feature, isSupported) { supported[feature] = isSupported; },
        setScreenSize: function (width, height) { screenSize = {width: width, height: height}; },
        setMaxSize: function (width, height) { maxSize = {width: width, height: height}; },
        setDefaultPosition: function (x, y, width, height) { defaultPosition = {x: x, y: y, width: width, height: height}; },
        setCurrentPosition: function (x, y, width, height) {
            var resized = width !== currentPosition.width || height !== currentPosition.height;
            currentPosition = {x: x, y: y, width: width, height: height};
            if (resized) fire('sizeChange', [width, height]);
        },
        fireReadyEvent: function () { fire('ready'); },
        fireStateChangeEvent: function (newState) {
            if (state !== newState) { state = newState; fire('stateChange', [newState]); }
        },
        fireViewableChangeEvent: function (isViewable) {
            if (viewable !== isViewable) { viewable = isViewable; fire('viewableChange', [isViewable]); }
        },
        fireErrorEvent: function (message, action) { fire('error', [message, action]); }
    };
})();
