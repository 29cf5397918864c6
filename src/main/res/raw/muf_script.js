// The drop zone of the upload form (#upload, multi-file upload): each file chosen with the link or dropped on
// #drop is posted on its own to the form's folder, as the plain form does (with action=6 when the overwrite
// box is checked); the field 301=false asks the server for its answer without the redirect. Each file gets a
// row in the form's list with a dial (jQuery Knob) showing its progress; when all are sent without an error
// the listing is reloaded to show them.
$(function () {
  var form = $("#upload");
  var failed = false;

  function formatSize(bytes) {
    if (bytes >= 1048576) {
      return (bytes / 1048576).toFixed(1) + " MB";
    }
    if (bytes >= 1024) {
      return (bytes / 1024).toFixed(1) + " KB";
    }
    return bytes + " bytes";
  }

  $("#drop a").click(function () {
    $("#drop input").click();
  });

  form.fileupload({
    dropZone: $("#drop"),
    fileInput: $("#drop input"),
    formData: [{ name: "301", value: "false" }],
    add: function (event, data) {
      var row = $("<li class='working'><input type='text' value='0' data-width='40' data-height='40'" +
        " data-thickness='.25' data-readOnly='1'><p></p></li>");
      row.find("p").text(data.files[0].name).append($("<i></i>").text(formatSize(data.files[0].size)));
      data.context = row.appendTo(form.find("ul"));
      row.find("input").knob();
      data.url = form.attr("action") + (form.find("input[name=overwriteMUF]").is(":checked") ? "?action=6" : "");
      data.submit();
    },
    progress: function (event, data) {
      data.context.find("input").val(Math.round(data.loaded / data.total * 100)).change();
    },
    done: function (event, data) {
      data.context.removeClass("working").addClass("done");
    },
    fail: function (event, data) {
      failed = true;
      data.context.removeClass("working").addClass("error");
    },
    stop: function () {
      if (!failed) {
        window.location.reload();
      }
      failed = false;
    }
  });

  // a file dropped beside the zone is not opened by the browser
  $(document).on("drop dragover", function (event) {
    event.preventDefault();
  });
});
