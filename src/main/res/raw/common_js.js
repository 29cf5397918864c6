// The functions that the file manager's pages call: the selection form (multiSelect), prompts and
// confirmations that lead to an action URL, the upload form (uploadFile), the XML answers of the
// server (progress, folder size, rescan, battery, WiFi signal) and the cookies (treeview, login id).
// Loaded before jQuery: plain DOM only.

// names of the checked boxes of the multiSelect form (the listed files, or the tree's boxes in the overview)
function getCheckedNames() {
  var names = [];
  var elements = document.multiSelect.elements;
  for (var i = 0; i < elements.length; i++) {
    var element = elements[i];
    if (element.type == "checkbox" && element.checked && element.name != "" && element.name != "selectAll") {
      names.push(element.name);
    }
  }
  return names;
}

function setCheckAll() {
  var form = document.multiSelect;
  for (var i = 0; i < form.elements.length; i++) {
    if ((" " + form.elements[i].className + " ").indexOf(" chkbox ") > -1) {
      form.elements[i].checked = form.selectAll.checked;
    }
  }
}

function isAnyChecked() {
  return getCheckedNames().length > 0;
}

// the form is posted to url?param=value with the checked names joined by ':' in its first field
function setMultiSelect(url, param, value) {
  var form = document.multiSelect;
  form.action = url + "?" + param + "=" + value;
  form.fileNames.value = getCheckedNames().join(":");
}

// the page submits the form right after these calls: when cancelled, the submit does nothing
function cancelMultiSelect() {
  document.multiSelect.action = "javascript:void(0)";
  document.multiSelect.fileNames.value = "";
}

function setMultiSelectConfirm(text, url, param, value) {
  if (confirm(text)) {
    setMultiSelect(url, param, value);
  } else {
    cancelMultiSelect();
  }
}

function setMultiSelectPromptQuery(text, defaultValue, url, param, value, nameParam) {
  var name = prompt(text, defaultValue);
  if (name != null) {
    setMultiSelect(url, param, value + "&" + nameParam + "=" + encodeURIComponent(name));
  } else {
    cancelMultiSelect();
  }
}

// a name written URL-encoded into the page (%20, %25, ...) is shown as it is on the device
function decodeName(name) {
  try {
    return decodeURIComponent(name);
  } catch (e) {
    return name;
  }
}

// in the search and media views the action is sent in the background and the view is reloaded
function openAction(url, forceMediaUpdate) {
  if (forceMediaUpdate) {
    sendRequest(url, function () {
      window.location.reload();
    });
  } else {
    window.location.href = url;
  }
}

function promptQuery(text, defaultValue, url, param, forceMediaUpdate) {
  var value = prompt(text, decodeName(defaultValue));
  if (value != null) {
    openAction(url + "&" + param + "=" + encodeURIComponent(value), forceMediaUpdate);
  }
}

function confirmAction(text, url, forceMediaUpdate) {
  if (confirm(text)) {
    openAction(url, forceMediaUpdate);
  }
}

function alertAction(text, url) {
  alert(text);
  window.location.href = url;
}

// the search form is sent as it is (mode=31&search=...)
function setSearchFiles() {
  return true;
}

// upload form: with the overwrite box checked the files go to url?param=value (overwrite)
function setOverwrite(param, value) {
  var form = document.uploadFile;
  var url = form.action.split("?")[0];
  form.action = form.overwrite.checked ? url + "?" + param + "=" + value : url;
}

function setOverwriteStartUpload(param, value) {
  document.uploadFile.overwrite.checked = document.uploadFile.overwriteSWF.checked;
  setOverwrite(param, value);
  pollingProgressStart("progress.xml");
  document.uploadFile.submit();
}

function sendRequest(url, onAnswer) {
  var request = new XMLHttpRequest();
  request.onreadystatechange = function () {
    if (request.readyState == 4) {
      onAnswer(request);
    }
  };
  request.open("GET", url, true);
  request.send(null);
}

function getXmlValue(request, tag) {
  var nodes = request.responseXML ? request.responseXML.getElementsByTagName(tag) : [];
  return (nodes.length > 0 && nodes[0].firstChild) ? nodes[0].firstChild.nodeValue : "";
}

// the progress images show a percentage by the position of their background, as the server writes them
function setProgressImage(image, percent) {
  image.style.backgroundPosition = (0 - Math.round(1.23 * percent)) + "px 0pt";
}

// while the upload form is being sent, its progress image follows progress.xml
function pollingProgressStart(url) {
  var image = document.getElementById("sandal_prog");
  image.style.visibility = "visible";
  setProgressImage(image, 0);
  window.setInterval(function () {
    sendRequest(url, function (request) {
      var percent = parseInt(getXmlValue(request, "PROGRESS"), 10);
      if (!isNaN(percent)) {
        setProgressImage(image, percent);
      }
    });
  }, 1000);
}

function sendDirectorySizeRequest(url) {
  sendRequest(url, function (request) {
    alert(getXmlValue(request, "SIZE"));
  });
}

function sendRescanMediaRequest(url) {
  sendRequest(url, function (request) {
    alert(getXmlValue(request, "STATUS"));
  });
}

// the battery and WiFi rows of the stats panel
function showStatus(url, tag, imageId, textId) {
  if (document.getElementById(textId)) {
    sendRequest(url, function (request) {
      var value = getXmlValue(request, tag);
      var percent = parseInt(value, 10);
      if (!isNaN(percent)) {
        setProgressImage(document.getElementById(imageId), percent);
        value = percent + "%";
      }
      document.getElementById(textId).innerHTML = value;
    });
  }
}

if (window.addEventListener) {
  window.addEventListener("load", function () {
    showStatus("batt_remaining.xml", "BATTREMAINING", "sandal_batt", "sandal_batt_remaining");
    showStatus("wifi_signal_strength.xml", "WIFISIGNALSTRENTH", "sandal_wifi", "sandal_wifi_strength");
  }, false);
}

function setTreeviewCookie(value) {
  document.cookie = "treeview=" + value + "; path=/";
  window.location.reload();
}

function showTreeview() {
  setTreeviewCookie("1");
}

function hideTreeview() {
  setTreeviewCookie("0");
}

// logout: the login cookie (id=...) is removed and the login page shown
function deleteCookie(id) {
  document.cookie = "id=" + id + "; expires=Thu, 01 Jan 1970 00:00:00 GMT; path=/";
  window.location.href = "/";
}
